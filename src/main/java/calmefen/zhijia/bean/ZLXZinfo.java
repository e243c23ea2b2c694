/*
 * Carries one file's server details (number, title, address, size, type, click count and creation
 * time) together with local fields for where it was saved, its download category and the user who
 * downloaded it. DownloadManager fills Path and Uid once a download succeeds and then saves the
 * whole object through DbUtils. YXZAdapter displays Title, CreateTime and ClickCount from such
 * objects and leaves the other fields unused.
 */
package calmefen.zhijia.bean;

/** A materials row from the server, and the local record of a download (DbUtils). */
public class ZLXZinfo {
	private int id;
	private String InID;//资料编号
	private String Title;
	private String FileURL;
	private String FileLength;
	private String FileType;
	private String ClickCount;
	private String CreateTime;
	private String Path;//本地文件路径
	private String Type;//下载类别
	private String Uid;//下载用户

	public String getInID() {
		return InID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFileURL() {
		return FileURL;
	}

	public void setFileURL(String fileURL) {
		FileURL = fileURL;
	}

	public String getFileLength() {
		return FileLength;
	}

	public String getFileType() {
		return FileType;
	}

	public String getClickCount() {
		return ClickCount;
	}

	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}
}
