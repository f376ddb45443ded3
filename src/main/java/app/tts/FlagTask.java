/*
 * Extends DbTask and, when run, copies the flag it was built with into the service's magicPlus
 * field; kind is only stored.
 */
package app.tts;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.library.DbTask;

/** Kind 1: hands the reader's magic-plus flag to the service. */
public final class FlagTask extends DbTask {
    public final TTSControlService service;
    public final boolean flag;
    public final int kind;

    /**
     * The name passed to super is setMagicPlus.
     */
    public FlagTask(TTSControlService service, boolean flag, int kind) {
        super("setMagicPlus");
        this.service = service;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void execute() {
        service.magicPlus = flag;
    }
}
