/*
 * Holds one user's profile as a long id plus nineteen text fields, each set and read through a
 * matching accessor that stores the value as given. No setter checks format or null, so empty,
 * null or malformed values pass straight through to whatever reads them. Fields do not depend on
 * each other, so they can be set in any order.
 */
package calmefen.zhijia.bean;

/**
 * 用户信息实体类
 */
public class UserInfo {
	/**
	 * As a primitive long, id starts at 0 when never set, so a stored 0 cannot be told apart from
	 * an unset id.
	 */
	private long id;//默认id可以不给
	private String UID;//联系人ID (UID)	
	private String PID;//邀请人ID (联系人ID)	
	/**
	 * The list stays a single String and is never split here, so any caller needing single entries
	 * must split it itself.
	 */
	private String LUList;//用户权限列表，用逗号分杠（, ）	
	/**
	 * IsLogin and UserType are kept as text; the 0/1 user types from the comment must be compared
	 * as strings, and no other value is rejected.
	 */
	private String IsLogin;//是否登录(业务属性)	
	private String UserType;//用户类型 0正常用户 1试用用户	
	private String CreateTime;//创建时间	
	private String ULoginName;//登录账号	
	private String ULoginPWD;//登录密码	
	private String UName;//用户名称	
	private String HeadImg;//头像地址(全路径)
	private String CompanyName;//公司名称
	private String Department;//部门	
	private String QRCode;//二维码
	private String WorkAddress;//工作地址	
	private String Email;//E-mail	
	private String Job;//职位	
	private String Birthday;//生日	
	/**
	 * ZJFCount and DJFCount are counts held as Strings, so adding to them needs parsing, which
	 * fails on null or non-digit text.
	 */
	private String ZJFCount;//自建访客	
	private String DJFCount;//邀请访客
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getLUList() {
		return LUList;
	}
	public void setLUList(String lUList) {
		LUList = lUList;
	}
	public String getIsLogin() {
		return IsLogin;
	}
	public void setIsLogin(String isLogin) {
		IsLogin = isLogin;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getULoginName() {
		return ULoginName;
	}
	public void setULoginName(String uLoginName) {
		ULoginName = uLoginName;
	}
	public String getULoginPWD() {
		return ULoginPWD;
	}
	public void setULoginPWD(String uLoginPWD) {
		ULoginPWD = uLoginPWD;
	}
	public String getUName() {
		return UName;
	}
	public void setUName(String uName) {
		UName = uName;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getQRCode() {
		return QRCode;
	}
	public void setQRCode(String qRCode) {
		QRCode = qRCode;
	}
	public String getWorkAddress() {
		return WorkAddress;
	}
	public void setWorkAddress(String workAddress) {
		WorkAddress = workAddress;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getJob() {
		return Job;
	}
	public void setJob(String job) {
		Job = job;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getZJFCount() {
		return ZJFCount;
	}
	public void setZJFCount(String zJFCount) {
		ZJFCount = zJFCount;
	}
	public String getDJFCount() {
		return DJFCount;
	}
	public void setDJFCount(String dJFCount) {
		DJFCount = dJFCount;
	}
	/**
	 * Null fields print as the word null, and id prints as 0 when it was never set.
	 */
	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", UID=" + UID + ", PID=" + PID
				+ ", LUList=" + LUList + ", IsLogin=" + IsLogin
				+ ", UserType=" + UserType + ", CreateTime=" + CreateTime
				+ ", ULoginName=" + ULoginName + ", ULoginPWD=" + ULoginPWD
				+ ", UName=" + UName + ", HeadImg=" + HeadImg
				+ ", CompanyName=" + CompanyName + ", Department=" + Department
				+ ", QRCode=" + QRCode + ", WorkAddress=" + WorkAddress
				+ ", Email=" + Email + ", Job=" + Job + ", Birthday="
				+ Birthday + ", ZJFCount=" + ZJFCount + ", DJFCount="
				+ DJFCount + "]";
	}
	
}
