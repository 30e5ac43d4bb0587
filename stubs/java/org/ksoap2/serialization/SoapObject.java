// Small working replacement for ksoap2's SoapObject (no registry here serves ksoap2): a method call or reply
// element with its properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * The type stays null here, whereas ksoap2 sets it from the value's class.
	 */
	public SoapObject addProperty(String name, Object value) {
		PropertyInfo property = new PropertyInfo();
		property.setName(name);
		property.setValue(value);
		return addProperty(property);
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/**
	 * A missing name gives null here, whereas ksoap2 returns a NullSoapObject.
	 */
	public Object getPropertySafely(String name) {
		for (PropertyInfo property : properties) {
			if (property.name.equals(name)) {
				return property.value;
			}
		}
		return null;
	}

	public PropertyInfo getPropertyInfo(int index) {
		return properties.get(index);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}
}
