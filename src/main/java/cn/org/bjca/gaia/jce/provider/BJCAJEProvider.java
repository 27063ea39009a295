/*
 * Registers a JCA provider named BJCAJE. It builds a BouncyCastleProvider and copies each of its
 * entries except the "Provider." ones, so BJCAJE offers the same algorithms under its own name.
 */
package cn.org.bjca.gaia.jce.provider;

import java.security.Provider;
import java.util.Iterator;
import java.util.Map;

import cn.org.bjca.gaia.jcajce.provider.config.ProviderConfiguration;

/**
 * BJCA's JCA provider "BJCAJE": the algorithms of Bouncy Castle 1.62 (relocated copy) under BJCA's name.
 */
public final class BJCAJEProvider
    extends Provider
{
    /**
     * Shares BouncyCastleProvider's configuration object instead of holding one of its own.
     */
    public static final ProviderConfiguration CONFIGURATION = BouncyCastleProvider.CONFIGURATION;

    public BJCAJEProvider()
    {
        super("BJCAJE", "1.62", "BJCA JE Security Provider (Bouncy Castle algorithms)");
        BouncyCastleProvider bc = new BouncyCastleProvider();
        for (Iterator it = bc.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            // "Provider."-prefixed keys describe the source provider itself, so they are left for
            // this Provider to set.
            if (!String.valueOf(e.getKey()).startsWith("Provider."))
            {
                put(e.getKey(), e.getValue());
            }
        }
    }
}
