package cn.renridex.preview_for_tablet.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Each message set here is shown as a toast by MainActivity.
 */
public class ToastViewModel extends ViewModel {
    /**
     * Holds null until first set; an observer added later still gets the last message.
     */
    public final MutableLiveData<String> message = new MutableLiveData<>();
}
