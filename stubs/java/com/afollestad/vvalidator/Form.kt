/*
 * Stand-in for the form validation DSL vvalidator (com.afollestad.vvalidator, not served), written
 * from the app's calls: `form { input(id, name) { isNotEmpty(); length().atLeast(n); onErrors { v, e -> } };
 * submitWith(id) { } }`. A tap on the submit view checks every input's rules in order; each input's
 * onErrors gets its view and the rules it broke (an empty list when it passes), and the submit
 * callback runs only when every input passes.
 */
package com.afollestad.vvalidator

import android.app.Activity
import android.view.View
import android.widget.TextView

/** One broken rule of an input: its view, the input's name and what is wrong. */
class FieldError(val id: Int, val name: String?, val description: String)

/** What a submit hands on: the text of each input, by its view id. */
class FormResult(val values: Map<Int, String>)

class Form internal constructor(private val activity: Activity) {

    private val fields = mutableListOf<InputField>()

    fun input(id: Int, name: String? = null, builder: InputField.() -> Unit): InputField {
        val field = InputField(activity.findViewById(id), id, name)
        field.builder()
        fields.add(field)
        return field
    }

    fun submitWith(id: Int, onSubmit: (FormResult) -> Unit) {
        activity.findViewById<View>(id).setOnClickListener {
            if (validate()) onSubmit(FormResult(fields.associate { it.id to it.text() }))
        }
    }

    /** Checks every input; true when none broke a rule. */
    fun validate(): Boolean = fields.map { it.validate() }.all { it }
}

class InputField internal constructor(private val view: TextView, val id: Int, private val name: String?) {

    private val rules = mutableListOf<Pair<String, (String) -> Boolean>>()
    private var errorsListener: ((TextView, List<FieldError>) -> Unit)? = null

    internal fun text(): String = view.text?.toString() ?: ""

    fun isNotEmpty(): InputField {
        rules.add("cannot be empty" to { it.isNotEmpty() })
        return this
    }

    fun length(): LengthRule = LengthRule(this)

    fun onErrors(listener: (TextView, List<FieldError>) -> Unit) {
        errorsListener = listener
    }

    internal fun addRule(description: String, check: (String) -> Boolean) {
        rules.add(description to check)
    }

    internal fun validate(): Boolean {
        val text = text()
        val errors = rules.filterNot { it.second(text) }.map { FieldError(id, name, it.first) }
        errorsListener?.invoke(view, errors)
        return errors.isEmpty()
    }
}

class LengthRule internal constructor(private val field: InputField) {

    fun atLeast(length: Int): LengthRule {
        field.addRule("must be at least $length characters") { it.length >= length }
        return this
    }
}

fun Activity.form(builder: Form.() -> Unit): Form = Form(this).apply(builder)
