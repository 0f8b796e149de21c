/*
 * One run of a request, which can be started again or ended with an error.
 */
package common.network.mvideo.execution;

/**
 * 一次请求的执行，二次验证之后可能重新执行或失败
 */
public interface IExecution {

    void execute();

    void fail(Exception e);
}
