/*
 * Read-only holder of one manager's login name, display name, department and company; the class
 * offers getters only, so nothing here changes them.
 */
package calmefen.zhijia.bean;

/** A manager found by SelectUserInfoByWhere. */
public class JLInfo {
	private String ULoginName;
	private String UName;
	private String Department;
	private String CompanyName;

	public String getULoginName() {
		return ULoginName;
	}

	public String getUName() {
		return UName;
	}

	public String getDepartment() {
		return Department;
	}

	public String getCompanyName() {
		return CompanyName;
	}
}
