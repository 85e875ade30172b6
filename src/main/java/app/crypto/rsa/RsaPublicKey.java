package app.crypto.rsa;

/**
 * RSA 密钥（公钥或私钥），由 RsaCodec 读出，再交回 RsaCodec 加密解密。
 */
public interface RsaPublicKey {
}
