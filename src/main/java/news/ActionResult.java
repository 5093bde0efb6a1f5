package news;

/** What a source should do after a range was handed out or reported. */
enum ActionResult {
    eActionContinue,
    eActionStop
}
