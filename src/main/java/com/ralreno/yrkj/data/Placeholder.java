/*
 * An empty class with only a no-argument constructor.
 */
package com.ralreno.yrkj.data;

public class Placeholder {

	public Placeholder() {

	}
}
