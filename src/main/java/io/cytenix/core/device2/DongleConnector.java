/*
 * Starts and stops a dongle link and reports whether it is connected as an RxJava Observable.
 */
package io.cytenix.core.device2;

public interface DongleConnector {
  void connect();

  void disconnect();

  io.reactivex.Observable<Boolean> observeConnected();
}
