/*
 * Holds one news item as nine text fields. Each field has a matching setter and getter that store
 * the value as given, with no checks or conversion.
 */
package calmefen.zhijia.bean;

public class NewsInfo {
	private String AID; //资讯编号
	private String NID;//新闻编号
	/**
	 * IsTop and ClickCount are text rather than boolean or number, so any comparison or sum has to
	 * parse them first, and nothing here checks their form.
	 */
	private String IsTop;//是否置顶
	private String CreateTime;//创建时间
	private String Title;//新闻标题
	private String CoverImg;//新闻封面图片（最全路径）
	private String Remark;//新闻描述
	private String PageUrl;//图文地址
	private String ClickCount;//点击量
	
	public String getAID() {
		return AID;
	}

	public void setAID(String aID) {
		AID = aID;
	}

	public String getNID() {
		return NID;
	}

	public void setNID(String nID) {
		NID = nID;
	}

	public String getIsTop() {
		return IsTop;
	}

	public void setIsTop(String isTop) {
		IsTop = isTop;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCoverImg() {
		return CoverImg;
	}

	public void setCoverImg(String coverImg) {
		CoverImg = coverImg;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getPageUrl() {
		return PageUrl;
	}

	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}

	public String getClickCount() {
		return ClickCount;
	}

	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}

	/**
	 * Builds a one-line summary from NID through ClickCount but leaves AID out, and any unset
	 * field appears as the word null.
	 */
	@Override
	public String toString() {
		return "NewsInfo [NID=" + NID + ", IsTop=" + IsTop + ", CreateTime="
				+ CreateTime + ", Title=" + Title + ", CoverImg=" + CoverImg
				+ ", Remark=" + Remark + ", PageUrl=" + PageUrl
				+ ", ClickCount=" + ClickCount + "]";
	}


}
