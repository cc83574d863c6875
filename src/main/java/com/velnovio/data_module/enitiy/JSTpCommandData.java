/*
 * Extends TpCommandData with current and total counters. equals and hashCode use only these two
 * fields, so inherited values such as command or scrollTop never affect equality.
 */
package com.velnovio.data_module.enitiy;


public final class JSTpCommandData extends TpCommandData {

    private int current;

    private int total;

    public final int getCurrent() {
        return this.current;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JSTpCommandData)) {
            return false;
        }
        JSTpCommandData data = (JSTpCommandData) o;
        if (this.current != data.current) {
            return false;
        }
        return this.total == data.total;
    }

    @Override
    public int hashCode() {
        // For current 3 and total 10, the hash is 3*31 + 10 = 103. Only current has a getter.
        return Integer.hashCode(this.current) * 31 + Integer.hashCode(this.total);
    }

    @Override
    public String toString() {
        return "JSTpCommandData(current=" + this.current + ", total=" + this.total + ")";
    }
}
