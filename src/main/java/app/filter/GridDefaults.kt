/*
 * Defines a built-in GridConfiguration of 4 columns by 3 rows facing Side.Left, whose rules pair
 * formula strings with values. It also defines an extension that folds the parsed clauses of one
 * formula into a single boolean for a cell. evaluateRules evaluates every clause at the given
 * position, then combines the results strictly left to right using the conjunction stored on each
 * clause. An empty clause list counts as true.
 */
package app.filter

import app.grid.RowColumn
import app.grid.Side

/**
 * The \${...} escapes keep Kotlin from treating ${CELL_ROW} as a string template, so the literal
 * placeholder text reaches FilterParser, whose regex expects exactly ${NAME}. Expressions that
 * omit formula use LogicExpression's own default for it.
 */
private val defaultConfiguration = GridConfiguration(
    matrixCreation = MatrixCreation(
        columns = 4,
        rows = 3,
        orientation = Side.Left
    ),
    unmountedFields = UnmountedFields(
        expressions = listOf()
    ),
    definedWidths = DefinedWidths(
        expressions = listOf(
            LogicExpression(
                values = listOf(
                    DefinedWidths.WidthValue(
                        width = 220
                    )
                )
            ),
            LogicExpression(
                formula = "\${CELL_COLUMN} == \${MATRIX_COLUMNS}",
                values = listOf(
                    DefinedWidths.WidthValue(
                        width = 120
                    )
                )
            )
        )
    ),
    definedHeights = DefinedHeights(
        expressions = listOf(
            LogicExpression(
                formula = "\${CELL_ROW} == 0",
                values = listOf(
                    DefinedHeights.HeightValue(
                        height = 30
                    )
                )
            ),
            LogicExpression(
                values = listOf(
                    DefinedHeights.HeightValue(
                        height = 200
                    )
                )
            )
        )
    ),
    addedMarkers = AddedMarkers(
        expressions = listOf(
            LogicExpression(
                formula = "\${CELL_ROW} > 1",
                values = listOf(
                    AddedMarkers.PartValue(
                        id = 0b1100
                    ),
                    AddedMarkers.PartValue(
                        id = 0b1111
                    )
                )
            ),
            LogicExpression(
                formula = "\${CELL_ROW} > 0 AND \${CELL_COLUMN} % 2",
                values = listOf(
                    AddedMarkers.PartValue(
                        id = 0b1110
                    )
                )
            ),
            LogicExpression(
                formula = "\${CELL_ROW} == \${MATRIX_ROWS}",
                values = listOf(
                    AddedMarkers.PartValue(
                        id = 0b0101
                    )
                )
            )
        )
    ),
    addedAnchors = AddedAnchors(
        expressions = listOf(
            LogicExpression(
                formula = "\${CELL_ROW} > 1",
                values = listOf(
                    AddedAnchors.AnchorValue(
                        anchorId = 0b0010,
                        heightInCentimeters = 190,
                        checked = false
                    )
                )
            )
        )
    ),
    addedBuildingPoints = AddedBuildingPoints(
        expressions = listOf(
            LogicExpression(
                formula = "\${CELL_ROW} % 2 AND \${CELL_COLUMN} == 1",
                values = listOf(
                    AddedBuildingPoints.BuildingPointValue(
                        widthInCentimeters = 125,
                        heightInCentimeters = 0,
                        buildingPointId = 0b0001,
                        connectionOrder = 0
                    )
                )
            )
        )
    )
)

/**
 * Evaluates all rules for the given position
 */
fun List<ParsedLogic?>.evaluateRules(rowColumn: RowColumn, index: Int, count: Int): Boolean {
    // Kör varje regel för riktiga matrisvärden (skilj på kolumn + rad x,y och index)
    // Sen pga vi "&&"/"||" så tas det inte bara det hela vänstra sidan och högra sidan i taget (pga ex. block (foo && bar || baz)
    // behöver vi gå igenom sekventiellt för att kolla om raden har OR eller AND, sen boolean-logikt och det faktiska villkoret.

    if (isEmpty()) return true

    // A null clause counts as false and carries a null conjunction, so whatever follows it
    // restarts the running result. All clauses are evaluated here before combining, so nothing is
    // skipped by short-circuiting.
    val expressions = this
        .map { (it?.matches(rowColumn, index, count) ?: false) to it?.conjunction }

    // The accumulator pairs the running result with the conjunction after the last folded clause,
    // and reduce returns a single clause unchanged. For "${CELL_ROW} % 2 AND ${CELL_COLUMN} == 1"
    // the pairs (a, And) and (b, null) fold to a && b.
    return expressions
        .reduce { acc, pair ->
            val (lastResult, lastConjunction) = acc
            val (nextResult, nextConjunction) = pair

            // There is no precedence: "A OR B AND C" yields (A || B) && C.
            when (lastConjunction) {
                // Null means no joining word, so the running result is dropped and the next
                // clause's result is taken as is.
                null -> nextResult to nextConjunction
                LogicalOperator.And -> (lastResult && nextResult) to nextConjunction
                LogicalOperator.Or -> (lastResult || nextResult) to nextConjunction
            }
        }.first
}
