package org.belsarel.module.search.digester;

/**
 * A module that indexes documents: its name, its DocumentHandler class name and its document
 * boost.
 */
public class ModuleClass {
	private String name;

	private String content;

	private float boost = 1.0f;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getBoost() {
		return boost;
	}

	public void setBoost(float boost) {
		this.boost = boost;
	}
}
