package com.ixvolor.app.bean;

/**
 * One item of a mixed list: moduleType picks the view and moduleContent holds the bean for it
 * (see HttpResponseParser for the home modules).
 */
public class ModulesBean {
	private int moduleId;
	private int moduleType;
	private String moduleName;
	private String moduleDescription;
	private ModuleStyle moduleStyle;
	private Object moduleContent;
	private ModuleAdditionalInfoBean moduleAdditionalInfo;
	private int paddingBottom;
	/**
	 * Measured size of the module view, -1 until a view holder has measured it.
	 */
	public int moduleWidth = -1;
	public int moduleHeight = -1;

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleDescription() {
		return moduleDescription;
	}

	public void setModuleDescription(String moduleDescription) {
		this.moduleDescription = moduleDescription;
	}

	public ModuleStyle getModuleStyle() {
		return moduleStyle;
	}

	public void setModuleStyle(ModuleStyle moduleStyle) {
		this.moduleStyle = moduleStyle;
	}

	public Object getModuleContent() {
		return moduleContent;
	}

	public void setModuleContent(Object moduleContent) {
		this.moduleContent = moduleContent;
	}

	public ModuleAdditionalInfoBean getModuleAdditionalInfo() {
		return moduleAdditionalInfo;
	}

	public void setModuleAdditionalInfo(ModuleAdditionalInfoBean moduleAdditionalInfo) {
		this.moduleAdditionalInfo = moduleAdditionalInfo;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}
}
