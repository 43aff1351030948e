package raltavo.zeemedia.mystory.models;

/**
 * Copy of one place autocomplete prediction, kept after the prediction buffer is released.
 */
public class Predictions {

    private String description;
    private String placeId;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
