/*
 * Plain data holder for one plaza grid entry: setters fill the id, name, drawable name and action,
 * and isEmpty tells a marker from a module.
 */
package com.brasanix.plaza.android.service.model;

/**
 * One module on the plaza grid. rs and ut (update time) ride on the first item of a list; an
 * item with empty set is a marker, not a module.
 */
public class PlazaAppModel {

	private int rs;
	private long ut;
	/**
	 * A marker entry has empty set to true, so code walking the grid must check isEmpty before
	 * using modelName.
	 */
	private boolean empty;
	private String modelName;
	private String modelDrawable;
	private long modelId;
	private int modelAction;

	public void setRs(int rs) {
		this.rs = rs;
	}

	public void setUt(long ut) {
		this.ut = ut;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setModelDrawable(String modelDrawable) {
		this.modelDrawable = modelDrawable;
	}

	public void setModelId(long modelId) {
		this.modelId = modelId;
	}

	public void setModelAction(int modelAction) {
		this.modelAction = modelAction;
	}
}
