/*
 * Holds five text values, from ContText to FileType, through plain accessors that store and return
 * each value unchanged.
 */
package calmefen.zhijia.bean;

public class ZDCXInfo {
	private String ContText;
	private String CrTime;
	private String FileUrl;
	/**
	 * FileLength is a String, so size math needs parsing first, and no unit or format is enforced
	 * here.
	 */
	private String FileLength;
	private String FileType;
	public String getContText() {
		return ContText;
	}
	public void setContText(String contText) {
		ContText = contText;
	}
	public String getCrTime() {
		return CrTime;
	}
	public void setCrTime(String crTime) {
		CrTime = crTime;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	public String getFileLength() {
		return FileLength;
	}
	public void setFileLength(String fileLength) {
		FileLength = fileLength;
	}
	public String getFileType() {
		return FileType;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	
}
