/*
 * Records the user's agreement to a EULA. signEula adds the EULA to the user's agreed list, saves
 * an updated copy of the user through the user data source on the io scheduler, and reports back
 * on the Android main thread. On success it refreshes the user service before calling onSigned; on
 * failure it logs the error before calling onSignError.
 */
package io.cytenix.akolyt.setup;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.core.user.User;
import io.cytenix.dto.EulaDTO;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class EulaSigner {

    private User user;

    private final EulaSignCallback listener;

    public EulaSigner(User user, EulaSignCallback listener) {
        this.user = user;
        this.listener = listener;
    }

    public void  signEula(EulaDTO eulaDTO) {
        final List<EulaDTO> agreedEulas = user.getAgreedEulas();
        saveEulas(withEula(agreedEulas, eulaDTO));

    }

    /**
     * Matching is by id, not by object: if eulas already holds an entry with eulaDTO's id, the
     * unchanged copy is returned and is still saved.
     */
    private static List<EulaDTO> withEula(List<EulaDTO> eulas, EulaDTO eulaDTO) {
        final List<EulaDTO> list = new ArrayList<>(eulas);
        for (EulaDTO dto : eulas) {
            if(dto.getId().equals(eulaDTO.getId())) {
                return list;
            }
        }
        list.add(eulaDTO);
        return list;
    }

    private void saveEulas(List<EulaDTO> eulaDTOS) {
        // The field takes the new copy before the save finishes, so a later signEula call builds
        // on this list.
        user = user.copyWithAgreedEulas(eulaDTOS);
        ServiceLocator.INSTANCE.getUserDataSource()
                .updateUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEulasSaved, this::onSaveError);
    }

    private void onEulasSaved(User user) throws Exception {
        ServiceLocator.INSTANCE.getUserService().refresh();
        listener.onSigned();
    }

    private void onSaveError(Throwable t) throws Exception {
        Timber.e(t);
        listener.onSignError();
    }

    public interface  EulaSignCallback {
        void onSigned();

        void onSignError();
    }
}
