package service;

/** The service that app.holder2.ServiceHolder holds (no member is called on it). */
public interface Service {
}
