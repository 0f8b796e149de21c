/*
 * Lets the app hand MVideoClient its URL provider and its request signer.
 */
package common.network.mvideo;

/**
 * MVideoClient向应用索取地址与签名器
 */
public interface MVideoClientFactory {

    HttpUrlProvider newHttpUrlProvider();

    Signer newSigner();
}
