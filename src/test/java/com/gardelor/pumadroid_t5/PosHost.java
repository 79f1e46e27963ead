package com.gardelor.pumadroid_t5;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import garveren.common.lib.IntentConsts;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import standin.pos.FiscalService;

/**
 * The host's part for the POS terminal: as a device with the terminal's service installed would,
 * it answers binds to garveren.droid.sfa / garveren.sfa.services.FiscalService (ServiceManager,
 * PosPrinterService) with the binder of the stand-in standin.pos.FiscalService. Each install()
 * puts in a new terminal with an empty batch and no print jobs.
 */
public final class PosHost {
    /** The terminal's bank applications (acquirer ids); the first takes sales that name none. */
    public static final int[] ACQUIRERS = {46, 62};

    private static FiscalService service;

    private PosHost() {}

    public static FiscalService install() {
        return install(ACQUIRERS);
    }

    /** Puts in a terminal with the given bank applications (none: a terminal not set up). */
    public static FiscalService install(int... acquirers) {
        service = new FiscalService(acquirers);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(IntentConsts.NL_FISCAL_PACKAGE, IntentConsts.NL_FISCAL_SERVICE), service.binder());
        return service;
    }

    /** The stand-in terminal put in by the last install(). */
    public static FiscalService service() {
        return service;
    }

    /** The JSON of each print job the terminal received since the last install(). */
    public static List<String> printJobs() {
        return service.printJobs();
    }
}
