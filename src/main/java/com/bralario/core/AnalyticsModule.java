/*
 * Enumerates analytics modules, each paired with a fixed string that getValue returns. For
 * example, NEW_SGTIN gives "NewSgtin".
 */
package com.bralario.core;

public enum AnalyticsModule {
    EXISTING_CONTAINER("ExistingContainer"),
    NEW_SGTIN("NewSgtin"),
    NEW_SSCC("NewSscc"),
    RESERIALIZE_PRODUCT("ReserializeProduct"),
    RECEIVE("Receive"),
    RETURN("Return"),
    SHIP("Ship"),
    SERIAL_NUMBER_STATUS("SerialNumberStatus"),
    COMMISSION("Commission"),
    DECOMMISSION("Decommission"),
    DESTROY("Destroy"),
    REGISTER("Register"),
    SAMPLE("Sample"),
    SERIAL_NUMBER_VERIFICATION("SerialNumberVerification"),
    SEM_SHIP("SemShip"),
    UPDATE_NUMBER_STATUS("UpdateNumberStatus"),
    UNDO_NUMBER_STATUS("UndoNumberStatus");
    /**
     * Set once by the constructor. Each constant's string is its name in camel case without
     * underscores.
     */
    private String value;

    AnalyticsModule(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }

}
