/*
 * Subscriber contract that reports failures as an integer error type.
 */
package cn.cd100.fzjk.base.request;

public interface ISubscriber<T> {

    void onComplete();

    void onNext(T data);

    void onError(int errType);
}
