// Stand-in for the ksoap2 library (not served by any registry): one named parameter of a request.
package org.ksoap2.serialization;

public class PropertyInfo {

	private String name;
	private Object value;
	private Object type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** The declared type (e.g. Integer.class); kept, not written: every value goes as its text. */
	public Object getType() {
		return type;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
