/*
 * Holds three text values, CrTime, DCName and PageUrl, behind plain getters and setters that store
 * and return them unchanged, with no checks.
 */
package calmefen.zhijia.bean;

public class DCWJInfo {
	private String CrTime;
	private String DCName;
	private String PageUrl;

	public String getCrTime() {
		return CrTime;
	}

	public void setCrTime(String crTime) {
		CrTime = crTime;
	}

	public String getDCName() {
		return DCName;
	}

	public void setDCName(String dCName) {
		DCName = dCName;
	}

	public String getPageUrl() {
		return PageUrl;
	}

	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}
	
}
