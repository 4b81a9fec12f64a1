// Stand-in for the Pushwoosh SDK's registration preferences (com.pushwoosh.repository.RegistrationPrefs).
package com.pushwoosh.repository;

import com.pushwoosh.function.Result;

public class RegistrationPrefs {
    public Result lastResult;
}
