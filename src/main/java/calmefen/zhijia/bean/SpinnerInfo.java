/*
 * Stores CTID, CName and PID; the two ids are int, so an unset one reads as 0, not null.
 */
package calmefen.zhijia.bean;

public class SpinnerInfo {
	private int CTID;
	private String CName;
	private int PID;
	public int getCTID() {
		return CTID;
	}
	public void setCTID(int cTID) {
		CTID = cTID;
	}
	public String getCName() {
		return CName;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	public int getPID() {
		return PID;
	}
	public void setPID(int pID) {
		PID = pID;
	}
	
}
