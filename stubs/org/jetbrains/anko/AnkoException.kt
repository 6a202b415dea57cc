// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the error its helpers raise.
package org.jetbrains.anko

class AnkoException(message: String = "") : RuntimeException(message)
