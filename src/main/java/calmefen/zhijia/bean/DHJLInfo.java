/*
 * Carries five text fields through getters and setters that pass the reference in and out without
 * checks, so any field can be null.
 */
package calmefen.zhijia.bean;

public class DHJLInfo {
	private String IsCheck;
	/**
	 * DHJF and DHCount are kept as Strings, and nothing here parses or checks them.
	 */
	private String DHJF;
	private String DHCount;
	private String CreateTime;
	private String PName;

	public String getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(String isCheck) {
		IsCheck = isCheck;
	}

	public String getDHJF() {
		return DHJF;
	}

	public void setDHJF(String dHJF) {
		DHJF = dHJF;
	}

	public String getDHCount() {
		return DHCount;
	}

	public void setDHCount(String dHCount) {
		DHCount = dHCount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String pName) {
		PName = pName;
	}
	
}
