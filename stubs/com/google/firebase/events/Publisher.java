/*
 * Stand-in for Firebase's event publisher interface (com.google.firebase:firebase-components, which the
 * registry does not serve here). The app's copy of Firebase's data collection settings only keeps one;
 * no member of it is called.
 */
package com.google.firebase.events;

public interface Publisher {
}
