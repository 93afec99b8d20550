/*
 * Holds only an empty main method, so running it does nothing.
 */
package com.test;

public class Test {

	public static void main(String[] args){
	}

}
