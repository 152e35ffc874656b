// Stand-in for the KTPlay community SDK's error, for building and running here.
package com.ktplay.open;

public class KTError {

    public String description;

    public KTError(String description) {
        this.description = description;
    }
}
