/*
 * Checked exception signalling an invalid chart configuration, optionally wrapping its cause.
 */
package com.google.android.libraries.aplos.config;

public class ConfigException extends Exception {
	public ConfigException(String message, Throwable cause) {
  	super(message, cause);
  }

  public ConfigException(String message) {
    super(message);
  }
}
