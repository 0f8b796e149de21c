/*
 * Interface with two no-argument boolean queries, canScroll and onIntercept, which implementers
 * answer.
 */
package common.listener;

public interface OnChildScrollListener {
    boolean canScroll();
    boolean onIntercept();
}
