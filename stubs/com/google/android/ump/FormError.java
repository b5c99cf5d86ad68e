// Stand-in for the User Messaging Platform (ads consent), which is not served here.
package com.google.android.ump;

/**
 * Has no error code or message, unlike the real FormError.
 */
public class FormError {
}
