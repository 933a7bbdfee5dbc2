/*
 * Height or weight picker that fills the shared option list locally instead of from the network.
 * The caller picks a measurement system with one setter before the view is created. onViewCreated
 * then builds a range of items and hands them to setupItems, which marks the current selection.
 * Item ids are always centimeters or kilograms, while the displayed codes follow the chosen units.
 */
package gs.kama.myfriends.app.ui.dialog.profile;

import android.os.Bundle;
import android.view.View;

import gs.kama.myfriends.app.adapter.profile.AdvancedOptionProfileType;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.model.profile.Profile;

import java.util.ArrayList;
import java.util.List;

public class MeasurementProfileDialogFragment extends AdvancedProfileDialogFragment {

    public static MeasurementProfileDialogFragment newInstance(AdvancedProfileItem selectedOptionItem, AdvancedOptionProfileType detailOptionType) {
        MeasurementProfileDialogFragment advancedProfileDialogFragment = new MeasurementProfileDialogFragment();
        advancedProfileDialogFragment.setArguments(getBundle(selectedOptionItem, detailOptionType));
        advancedProfileDialogFragment.setRetainInstance(true);
        return advancedProfileDialogFragment;
    }

    private Profile.HeightMeasurement mHeightMeasurement;
    private Profile.WeightMeasurement mWeightMeasurement;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // By this point super.onViewCreated has created mAdapter. An adapter that already holds
        // items, kept by the retained instance, is not refilled.
        mAdapter.setAddItemNoAnswer(false);
        if(!mAdapter.isEmpty()) {
            return;
        }
        // Height wins when both setters were called. With neither set, the list stays as the
        // parent left it.
        if(mHeightMeasurement != null) {
            setupItems(getHeightByMeasurement(mHeightMeasurement));
        } else if(mWeightMeasurement != null) {
            setupItems(getWeightByMeasurement(mWeightMeasurement));
        }
    }

    public void setHeightMeasurement(Profile.HeightMeasurement heightMeasurement) {
        mHeightMeasurement = heightMeasurement;
    }

    public void setWeightMeasurement(Profile.WeightMeasurement weightMeasurement) {
        mWeightMeasurement = weightMeasurement;
    }

    /**
     * Inches mode lists 55 to 95 inches (41 items). For 70 inches the id is round(177.8) = 178 cm
     * and the code reads 5 feet 10, from 70 / 12 = 5.83. Any other unit lists 140 to 240 cm (101
     * items), with the number as both id and code.
     */
    private List<AdvancedProfileItem> getHeightByMeasurement(Profile.HeightMeasurement heightMeasurement) {
        int minValue, maxValue;
        List<AdvancedProfileItem> options = new ArrayList<>();
        switch (heightMeasurement) {
            case INCHES:
                minValue = 55;
                maxValue = 95;
                for (int inches = minValue; inches <= maxValue; inches++) {
                    AdvancedProfileItem item = new AdvancedProfileItem();
                    item.setId((int)Math.round(inches * 2.54));
                    double fraction = (((double) inches) / 12);
                    int feets = (int) fraction;
                    fraction -= feets;
                    // The remainder is at most 11/12, so rounding never yields 12 inches.
                    int inches_2 = (int) Math.round(fraction * 12.0);
                    item.setCode(String.format("%d' %d\"", feets, inches_2));
                    options.add(item);
                }
                break;

            default:
                minValue = 140;
                maxValue = 240;
                for (int centimeters = minValue; centimeters <= maxValue; centimeters++) {
                    AdvancedProfileItem item = new AdvancedProfileItem();
                    item.setId(centimeters);
                    item.setCode(String.format("%d ", centimeters));
                    options.add(item);
                }
                break;
        }
        return options;
    }

    private List<AdvancedProfileItem> getWeightByMeasurement(Profile.WeightMeasurement weightMeasurement) {
        int minValue = 40;
        int maxValue = 240;
        List<AdvancedProfileItem> options = new ArrayList<>();
        for (int kgValue = minValue; kgValue <= maxValue; kgValue++) {
            AdvancedProfileItem item = new AdvancedProfileItem();
            item.setId(kgValue);
            switch (weightMeasurement) {
                case POUND:
                    // Ids stay in kilograms and only the code is converted. For example, 40 kg
                    // shows as round(88.18) = 88, and 100 kg shows as 220.
                    item.setCode(String.format("%d ", (int)Math.round(kgValue / 0.45359237)));
                    break;
                default:
                    item.setCode(String.format("%d ", kgValue));
                    break;
            }
            options.add(item);
        }
        return options;
    }
}
