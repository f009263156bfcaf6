/*
 * Checked exception that keeps only an integer code given when built.
 */
package com.zenraro.exception;

public class ResultExcetion extends Exception
{

	private static final long serialVersionUID = 7312443881092182276L;
	private int code;
	public ResultExcetion(int code)
	{
		this.code = code;
	}
}
