/*
 * Two callbacks without arguments, onSubmit and onDisagree, which an implementer supplies
 * together.
 */
package unnamed

interface AgreementDialogListener {
    fun onSubmit()
    fun onDisagree()
}
