/*
 * Contract for an extension identified by an OID, with a criticality flag and a byte-encoded
 * value.
 */
package cn.org.bjca.gaia.assemb.extension;

import cn.org.bjca.gaia.assemb.exception.PkiException;

public interface Extension
{
    byte[] encode() throws PkiException;
    String getOID();
    void setCritical(boolean crit);
    boolean getCritical();
}
