/*
 * Turns the stored diagnostic into a list of TroubleDetails for DiagnosticView, and builds a web
 * search link for the current car. publishTroubles reads DiagnosticRepository synchronously and
 * pushes the list to the view at once. searchGoogle loads the car from CarRepository on the io
 * scheduler. On the main thread it then rebuilds the same trouble list, composes the query and
 * hands the URL to the view. A failure goes to ThrowableLogger through FunctionConsumer.
 */
package io.cytenix.akolyt.car.diagnostic;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.cytenix.core.car.CarRepository;
import io.cytenix.diagnostic.model.Diagnostic;
import io.cytenix.diagnostic.model.Trouble;
import io.cytenix.diagnostic.model.TroubleCategory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public final class DiagnosticPresenter {
    private final DiagnosticRepository repository;
    private final CarRepository carDataSource;
    private final DiagnosticView view;
    /**
     * Disposable of the most recent searchGoogle request; each call replaces the previous
     * reference.
     */
    private Disposable subscription;

    public DiagnosticPresenter(DiagnosticRepository repository,
                               CarRepository carDataSource,
                               DiagnosticView view) {
        this.repository = repository;
        this.carDataSource = carDataSource;
        this.view = view;
    }

    public final DiagnosticView getView() {
        return view;
    }

    public void publishTroubles() {
        List<TroubleDetails> troubles = buildTroubleList();
        view.showTroubles(troubles);
    }

    /**
     * Returns a new list on every call, empty when nothing is stored, the stored record has no
     * diagnostic, or its troubles are null. Items follow the Set's iteration order; a trouble in
     * UNKNOWN has no label and is left out, as the indicators leave it out.
     */
    private List<TroubleDetails> buildTroubleList() {
        DiagnosticDetails diagnosticDetails = repository.getDiagnostic();
        Diagnostic diagnostic = diagnosticDetails != null ? diagnosticDetails.getDiagnostic() : null;
        List<TroubleDetails> troubles = new ArrayList<>();
        // A fresh mapper is made per build; toAlertItem also receives the repository, and each
        // kept trouble becomes one item.
        DiagnosticMapper diagnosticMapper = new DiagnosticMapper();
        if (diagnostic != null) {
            Set<Trouble> diagnosticTroubles = diagnostic.getTroubles();
            if (diagnosticTroubles != null) {
                for (Trouble trouble : diagnosticTroubles) {
                    if (trouble.getCategory() != TroubleCategory.UNKNOWN) {
                        troubles.add(diagnosticMapper.toAlertItem(trouble, repository));
                    }
                }
            }
        }
        return troubles;
    }

    public final void searchGoogle() {
        subscription = carDataSource.getCar()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        car -> {
                            // The trouble list is read from the repository when the car arrives,
                            // so it reflects whatever is stored at that moment.
                            List<TroubleDetails> troubles = buildTroubleList();
                            // Query: make and model followed by every trouble code
                            String query = car.getMake() + " " + car.getModel();
                            // Each code is added with a space on both sides: make A, model B and
                            // codes P1, P2 give "A B P1  P2 ".
                            for (TroubleDetails troubleCode : troubles) {
                                query = query + " " + troubleCode.getCode() + " ";
                            }
                            // URLEncoder turns spaces into '+', so "A B P1 " is sent as q=A+B+P1+.
                            String url = "http://www.google.com/search?q=" + URLEncoder.encode(query, "utf-8");
                            view.showSearchUrl(url);
                        },
                        new FunctionConsumer(ThrowableLogger.INSTANCE));
    }
}
