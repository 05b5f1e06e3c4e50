/*
 * Keeps the latest EULA from two presenter streams, the EULA states and the coupon states, in one
 * field that the title, the read link and the sign button all use. bind subscribes and wires both
 * buttons; unbind drops the subscriptions only.
 */
package io.cytenix.akolyt.setup.step;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.LegalNoticeActivity;
import io.cytenix.akolyt.setup.SetupPresenter;
import io.cytenix.dto.EulaDTO;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Shows the EULA the server asks the user to sign, either on its own or through the coupon of the
 * dongle, with a link to read it; the action button signs it.
 */
public final class SignEulaStep implements SetupStep {
    private final View stepView;
    private final SetupPresenter viewModel;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until either stream emits; until then the link and the sign button do nothing.
     */
    private EulaDTO eula;

    public SignEulaStep(View stepView, SetupPresenter dongleSetupViewModel) {
        this.stepView = stepView;
        this.viewModel = dongleSetupViewModel;
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        disposables.add(viewModel.getEulaStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEula, timber.log.Timber::e));
        // A coupon carries its own EULA; whichever stream emitted last decides the EULA that gets
        // signed.
        disposables.add(viewModel.getCouponStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coupon -> showEula(coupon.getEula()), timber.log.Timber::e));

        stepView.findViewById(R.id.eula_link_btn).setOnClickListener(view -> openEula());
        stepView.findViewById(R.id.setup_action_button).setOnClickListener(view -> {
            if (eula != null) {
                viewModel.signEula(eula);
            }
        });
    }

    private void showEula(EulaDTO eula) {
        this.eula = eula;
        ((TextView) stepView.findViewById(R.id.title)).setText(eula.getName());
    }

    private void openEula() {
        // A EULA without a URL leaves the link inert.
        if (eula != null && eula.getUrl() != null) {
            Intent intent = new Intent(stepView.getContext(), LegalNoticeActivity.class);
            intent.putExtra(LegalNoticeActivity.urlExtraKey, eula.getUrl().toString());
            stepView.getContext().startActivity(intent);
        }
    }

    @Override
    public void unbind() {
        // clear, not dispose, so a later bind can add new subscriptions; the click listeners stay
        // set.
        disposables.clear();
    }
}
