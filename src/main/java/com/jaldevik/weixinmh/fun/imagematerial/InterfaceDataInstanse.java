/*
 * Process-wide holder, created lazily by getInstanse, that keeps three callback references set and
 * read through its accessors; each is null until first set and stays until replaced.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

/**<br>
 * 类描述:接口结果数据返回处理者
 *
 * <br>
 * 功能详细描述:
 * 
 */
public class InterfaceDataInstanse {
	
	//单例 
	private static InterfaceDataInstanse imageMaterial;
	
	//临时数据管理
	private IMaterialEditResultData imaterialEditResultData;
	
	//临时数据管理
	private InterfaceResultData interfaceResultData;
	
	/**
	 * Creates the instance on the first call; later calls return the same one, so callbacks set on
	 * it remain visible to every caller.
	 */
	public static InterfaceDataInstanse getInstanse() {
		if (imageMaterial ==  null) {
			imageMaterial = new InterfaceDataInstanse();
		}
		return imageMaterial;

	}
	

	public IMaterialEditResultData getImaterialEditResultData() {
		return imaterialEditResultData;
	}

	public void setImaterialEditResultData(
			IMaterialEditResultData imaterialEditResultData) {
		this.imaterialEditResultData = imaterialEditResultData;
	}
	
	
	public InterfaceResultData getInterfaceResultData() {
		return interfaceResultData;
	}

	public void setInterfaceResultData(InterfaceResultData interfaceResultData) {
		this.interfaceResultData = interfaceResultData;
	}

	private InterfaceAddDel interfaceAddDel ;

	public InterfaceAddDel getInterfaceAddDel() {
		return interfaceAddDel;
	}

	public void setInterfaceAddDel(InterfaceAddDel interfaceAddDel) {
		this.interfaceAddDel = interfaceAddDel;
	}
	
}
