/*
 * Read-only holder of one case: its title, description, cover image address and page address, each
 * exposed through a getter and never changed here.
 */
package calmefen.zhijia.bean;

/** A case from GetCaseList. */
public class ALGXInfo {
	private String Title;//案例标题
	private String Remark;//案例描述
	private String CoverImg;//封面图片
	private String PageUrl;//图文地址

	public String getTitle() {
		return Title;
	}

	public String getRemark() {
		return Remark;
	}

	public String getCoverImg() {
		return CoverImg;
	}

	public String getPageUrl() {
		return PageUrl;
	}
}
