/*
 * Holds the single integer id of an XML resource, inlined into callers.
 */
package com.elrirel.ad.sea;

// xml配置文件映射
public final class R$xml
{
    public static final int network_security_config = 2131820545;
}
