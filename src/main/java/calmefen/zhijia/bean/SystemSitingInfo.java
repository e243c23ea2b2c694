/*
 * Holds five text settings through plain accessors that neither check nor convert the values.
 */
package calmefen.zhijia.bean;

public class SystemSitingInfo {
	private String AID;//系统设置的id
	private String AndroidURL;//跳转的链接
	/**
	 * The 0/1 flag is stored as a String, so a test must compare text such as "1", and any other
	 * value passes through unchecked.
	 */
	private String AndroidCode;//是否跳转标识  0不跳  1跳
	private String HYImg;//会议图片
	private String GGImg;//广告图片
	public String getAID() {
		return AID;
	}
	public void setAID(String aID) {
		AID = aID;
	}
	public String getAndroidURL() {
		return AndroidURL;
	}
	public void setAndroidURL(String androidURL) {
		AndroidURL = androidURL;
	}
	public String getAndroidCode() {
		return AndroidCode;
	}
	public void setAndroidCode(String androidCode) {
		AndroidCode = androidCode;
	}
	public String getHYImg() {
		return HYImg;
	}
	public void setHYImg(String hYImg) {
		HYImg = hYImg;
	}
	public String getGGImg() {
		return GGImg;
	}
	public void setGGImg(String gGImg) {
		GGImg = gGImg;
	}
	
}
