package cn.renridex.preview_for_tablet.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by MainActivity and TvuFragment: the paired organisation name and the device info its
 * registration returned.
 */
public class CommonViewModel extends ViewModel {
    /**
     * Both hold null until first set, and observers get the latest value when they start.
     */
    public final MutableLiveData<String> orgName = new MutableLiveData<>();
    public final MutableLiveData<String> deviceInfo = new MutableLiveData<>();
}
