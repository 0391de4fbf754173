/* Stand-in for the Yandex MapKit runtime (com.yandex.runtime): an error reported by a request. */
package com.yandex.runtime;

public interface Error {
    boolean isValid();
}
