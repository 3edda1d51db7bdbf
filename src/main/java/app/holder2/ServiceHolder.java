/*
 * Mutable holder for one Service reference, which stays null until it is assigned.
 */
package app.holder2;

import service.Service;

public final class ServiceHolder {
    public Service service;
}
