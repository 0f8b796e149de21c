/*
 * Account values that the app supplies for the HttpDNS service, read through getters.
 */
package common.network.dns;

/**
 * HttpDNS的账号信息
 */
public interface HttpDnsConfig {

    String getAccountID();

    String getSecret();

    String getTag();
}
