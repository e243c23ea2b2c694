/*
 * Holds five text values, from CreateTime to PageUrl. Setters store what they are given and
 * getters return it, so null or empty input passes through untouched, and no field depends on
 * another.
 */
package calmefen.zhijia.bean;

public class SJXXInfo {
	private String CreateTime;
	private String BName;
	private String BWWW;
	private String BLogo;
	private String PageUrl;
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getBName() {
		return BName;
	}
	public void setBName(String bName) {
		BName = bName;
	}
	public String getBWWW() {
		return BWWW;
	}
	public void setBWWW(String bWWW) {
		BWWW = bWWW;
	}
	public String getBLogo() {
		return BLogo;
	}
	public void setBLogo(String bLogo) {
		BLogo = bLogo;
	}
	public String getPageUrl() {
		return PageUrl;
	}
	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}
	
}
