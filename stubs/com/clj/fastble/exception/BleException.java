/* Stand-in for FastBle's BleException (not served by a registry). */
package com.clj.fastble.exception;

public class BleException {
    private final String description;

    public BleException(String description) { this.description = description; }

    @Override
    public String toString() { return "BleException{description='" + description + "'}"; }
}
