package common.share.social.share.open;

/**
 * 标记接口，实现类不参与ProGuard混淆
 *
 */
public interface INoProGuard {
}
