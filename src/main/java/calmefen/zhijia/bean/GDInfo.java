/*
 * Read-only holder of a work order's creation time and its numeric processing state, offering
 * getters only.
 */
package calmefen.zhijia.bean;

/** A work order from GetWorkOrderByUID. */
public class GDInfo {
	private String CreateTime;
	private int OrderUserOk;//处理状态，4及以上为已完成

	public String getCreateTime() {
		return CreateTime;
	}

	public int getOrderUserOk() {
		return OrderUserOk;
	}
}
