/*
 * Draws a mesh network tree as a grid in which each column is a tree depth and each row a branch,
 * and reports taps on its devices. Setting meshData measures the tree into a CellGrid and requests
 * layout. onMeasure turns the row count into a height, and onLayout hands the final size to the
 * grid. The first onDraw after that walks the tree again to create GridNode and NodeConnection
 * objects, which compute and cache their pixel positions and paths once, when they are
 * constructed. Drawing then runs over those cached lists, while a ValueAnimator pulses node
 * circles whenever an enclosing RecyclerView scrolls, or all the time when there is no
 * RecyclerView.
 */
package de.zalriza.android.one.homenetwork.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.one.R
import app.homenetwork.connection.ConnectionPath
import app.homenetwork.connection.MeshDeviceIcon
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import mesh.MeshMasterNode
import mesh.WelreVexNode
import mesh.WelreVexNode.ConnectionType2 as ConnectionType
import androidx.core.content.ContextCompat
import app.mesh.ui.ConnectionStyles
import app.mesh.ui.StrokePaint
import de.zalriza.android.one.homenetwork.view.Vector2 as Vector2i

class MeshView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

  /**
   * handleTap calls onAggregateClick for collapsed nodes and onDeviceClick for all others, passing
   * a window-space point at the lower-right corner of the node's icon.
   */
  interface DeviceClickListener {
    fun onDeviceClick(meshNode: WelreVexNode, infoPoint: Point)

    fun onAggregateClick(meshNode: WelreVexNode, infoPoint: Point)
  }

  /**
   * Pixel height of one grid row, 96 dp by default; onMeasure multiplies it by the row count, so a
   * change must request layout again.
   */
  var rowHeight: Float = 96 * context.resources.displayMetrics.density
    set(value) {
      field = value
      requestLayout()
    }

  internal var deviceClickListener: DeviceClickListener? = null

  /**
   * Number of tree levels drawn as columns; a node at maxDepth - 1 that has children collapses
   * into an aggregate. Any value below 2 is replaced by computeMaxDepth. The grid is not
   * re-measured here; measureTree and addNodes pick up the new value when meshData is next
   * assigned.
   */
  var maxDepth: Int = 3
    set(value) {
      field = if (value < 2) computeMaxDepth() else value
      requestLayout()
    }

  private val density = context.resources.displayMetrics.density
  private val styleProvider = ConnectionStyles(context)

  private var grid = CellGrid()
  /**
   * Assigning a tree discards the drawn graph and re-measures the grid; the graph itself is
   * rebuilt lazily in onDraw, once layout has given the grid its size.
   */
  var meshData: MeshMasterNode? = null
    set(value) {
      field = value
      clearGraph()
      rebuildGrid()
      requestLayout()
    }

  /**
   * Largest icon width before scaleFor shrinks it further: 72 dp.
   */
  private val maxIconWidth = 48 * 1.5f * density

  /**
   * Filled by GridNode's init during rebuildGraph; an empty list is what tells onDraw that the
   * graph must be built.
   */
  val gridNodes = mutableListOf<GridNode>()
  val nodeConnections = mutableListOf<NodeConnection>()

  companion object {
    // dp offsets: LeftOffset fans out the icons of an aggregate, and RightOffset places connection
    // labels to the right of their anchor.
    private val LeftOffset = Vector2f(-20f, -10f)
    private val RightOffset = Vector2f(8f, -4f)
  }

  private val scaledLeftOffset = LeftOffset * density
  private val scaledRightOffset = RightOffset * density
  /**
   * True when the grid has more than one row. In that case the root sits behind a vertical
   * divider, and links from the root end at dividerX.
   */
  private var multiRow = false
  private var dividerX = 0f
  /**
   * Cell-to-node lookup read by findConnectionCell while the graph is built.
   */
  val nodesByCell = hashMapOf<Vector2i, GridNode>()
  private val visibleRect = Rect()
  /**
   * How far scrolling clips the top of the view, capped so the root's row stays inside the view;
   * root icons and the divider add it so they stay visible.
   */
  private var scrollOffset = 0

  /**
   * Runs from -1 to 1. The animator advances 10000 over 50,000,000 ms, which is 0.2 per second;
   * sin(π·5·value) repeats every 0.4 of value, so one pulse takes 2 seconds.
   */
  private var pulse = 0f
  private val animator = ValueAnimator.ofFloat(0f, 10000f)
    .apply {
      repeatCount = ValueAnimator.INFINITE
      duration = 50000000L
      interpolator = LinearInterpolator()
    }

  /**
   * The property setters run here, so a styled maxDepth below 2 is computed from the screen width,
   * because the view has no width yet.
   */
  init {
    val typedArray = getContext().theme.obtainStyledAttributes(
      attributeSet,
      R.styleable.MeshView, 0, 0
    )
    rowHeight = typedArray.getFloat(R.styleable.MeshView_rowHeight, rowHeight)
    maxDepth = typedArray.getInt(R.styleable.MeshView_maxDepth, maxDepth)
    typedArray.recycle()
    setWillNotDraw(false)
  }

  /**
   * Geometry for one parent-to-child edge. paths, label and then the label and icon points are
   * computed once, in declaration order, during construction, so the grid size and dividerX must
   * already be final when the graph is built.
   */
  inner class NodeConnection(
    private val parent: GridNode,
    val child: GridNode
  ) {
    var labelPoint: Vector2f? = null
      private set
    var iconPoint: Vector2f? = null
      private set
    val paths = buildPaths()
    val label = child.meshNode.connections?.firstOrNull()?.type.let {
      styleProvider.getTypeName(it, context)
    }

    // Spreads parallel WLAN paths apart so that each one stays visible
    private fun splitPaths(path: List<ConnectionPath>): List<ConnectionPath> {
      if (path.size <= 1) {
        return path
      }
      // Paired mode applies when the first path is vertical and the count is even, meaning each
      // connection contributed one vertical and one horizontal segment. A path with fewer than two
      // points falls back to plain mode.
      val evenDistances = try {
        path[0].points[0].y != path[0].points[1].y && path.size % 2 == 0
      } catch (e: Exception) {
        false
      }
      val count = if (evenDistances) path.size / 2 else path.size

      val offset = 5 * density
      // The shifts are centred on zero: with density 2 and three plain paths, offset is 10 and the
      // paths move by -10, 0 and 10.
      var current = -(count - 1) * offset / 2

      val result = mutableListOf<ConnectionPath>()
      if (evenDistances) {
        val (vLines, hLines) = path.partition { it.points[0].y != it.points[1].y }
        for (i in vLines.indices) {
          val v = vLines[i]
          val h = hLines[i]
          // pathsForCells lists the later cell first, so index 0 of a vertical segment is the
          // corner and index 0 of a horizontal segment is the child. p0 and p3 are both the corner
          // shifted by (current, -current), so each bent pair still meets.
          val p0 = v.points[0] + Vector2f(current, -current)
          val p1 = v.points[1] + Vector2f(current, 0f)

          val p2 = h.points[0] + Vector2f(0f, -current)
          val p3 = h.points[1] + Vector2f(current, -current)
          result.add(ConnectionPath(listOf(p0, p1), v.paint))
          result.add(ConnectionPath(listOf(p2, p3), h.paint))
          current += offset
        }
      } else {
        for (segment in path) {
          result.add(
            ConnectionPath(
              segment.points.map { it + Vector2f(0f, current) },
              segment.paint
            )
          )
          current += offset
        }
      }
      return result
    }

    init {
      this.layoutLabel()
    }

    /**
     * A first child on a non-root parent's row gets one straight segment. In a multi-row grid a
     * root child gets a line to the divider. Any other child gets an L shape: down the parent's
     * column from connectionCell to the cell left of the child, then across to the child. Every
     * connection adds its own set of segments.
     */
    private fun buildPaths(): List<ConnectionPath> {
      val connections = child.meshNode.connections
      val paths = mutableListOf<ConnectionPath>()
      if (parent.cell.y == child.cell.y && parent.meshNode !is MeshMasterNode) {
        connections?.forEach {
          paths.addAll(pathsForCells(it, parent.cell, child.cell))
        }
      } else if (multiRow && parent.meshNode is MeshMasterNode) {
        connections?.forEach {
          paths.addAll(pathsToMaster(it, child.cell))
        }
      } else {
        connections?.forEach {
          paths.addAll(
            pathsForCells(
              it,
              child.connectionCell,
              child.cell + Vector2i.left(),
              child.cell
            )
          )
        }
      }
      if (connections?.firstOrNull()?.type == ConnectionType.WLAN) {
        val numberOfWlanConnections = (connections.filter { it.type == ConnectionType.WLAN }.size)
        if (numberOfWlanConnections > 1) {
          return splitPaths(paths)
        }
      }
      return paths
    }

    /**
     * Dotted styles take precedence in two cases: an aggregate with a child of another link type,
     * and vertical runs under a parent whose later children mix link types. Otherwise the child's
     * first connection type decides, and unknown or null types are drawn solid.
     */
    private fun pickStyle(isWeak: Boolean, isVerticalLine: Boolean): StrokePaint {
      if ((child.aggregate && child.distinctChild) || (parent.mixedChildLinks && isVerticalLine)) {
        return if (isWeak) {
          styleProvider.dottedHighlightLine
        } else {
          styleProvider.dottedLine
        }
      }
      return when (child.meshNode.connections?.firstOrNull()?.type) {
        ConnectionType.WLAN -> {
          if (isWeak) {
            styleProvider.wlanLine
          } else {
            styleProvider.dashedLine
          }
        }
        ConnectionType.LAN -> styleProvider.solidLine
        ConnectionType.POWERLINE -> styleProvider.powerlineLine
        ConnectionType.NOT_MESHED -> styleProvider.dotted3Line
        ConnectionType.MESHABLE -> styleProvider.dotted3Line
        else -> {
          styleProvider.solidLine
        }
      }
    }

    private fun pathsToMaster(
      connection: WelreVexNode.Connection,
      cell: Vector2i
    ): List<ConnectionPath> {
      // A horizontal line from the child's cell centre to dividerX at the same height.
      val p1 = grid.getCellPosition(cell)
      val p2 = p1.copy(x = dividerX)

      // isVerticalLine == false because paths to master have only horizontal lines
      val style = pickStyle(
        connection.isWeak || child.aggregate && child.meshNode.hasWeakConnectionOnBandInTree(
          connection.wifiBandType
        ),
        false
      )
      return listOf(
        ConnectionPath(listOf(p1, p2), style)
      )
    }

    /**
     * The anchor is just after the parent's icon when both share a row, otherwise the cell left of
     * the child. It moves to the divider for root links in multi-row grids, then shifts by
     * scaledRightOffset. The icon's centre sits half its size right of and above the anchor. The
     * text starts 1.2 icon widths to the right, raised by its descent, so text and icon share a
     * bottom edge.
     */
    private fun layoutLabel() {
      val type = child.meshNode.connections?.firstOrNull() ?: return
      val connection = type.type ?: return
      if (child.aggregate && child.distinctChild) {
        return
      }
      if (connection == ConnectionType.MESHABLE || connection == ConnectionType.NOT_MESHED) {
        return
      }

      val p = if (parent.cell.y == child.cell.y) {
        val p0 = grid.getCellPosition(parent.cell)
        l@ run {
          val modelSize = measureModel(parent.meshNode.modelName)
          p0.copy(x = p0.x + modelSize.x * 0.5f)
        }
      } else {
        grid.getCellPosition(child.cell + Vector2i.left())
      }
      val p1 = if (multiRow && parent.meshNode is MeshMasterNode) {
        Vector2f(dividerX, p.y) + scaledRightOffset
      } else {
        p + scaledRightOffset
      }
      val drawable = styleProvider.getIcon(type, context)
      val offsetX = drawable?.let {
        iconPoint = p1.copy(
          x = p1.x + it.intrinsicWidth * 0.5f,
          y = p1.y - it.intrinsicHeight * 0.5f
        )
        it.intrinsicWidth * 1.2f
      } ?: 0f

      val textBounds = Rect()
      styleProvider.textPaint.getTextBounds(label, 0, label.length, textBounds)
      val descent = styleProvider.textPaint.descent()
      labelPoint = p1.copy(x = p1.x + offsetX, y = p1.y - descent)
    }

    /**
     * Each consecutive pair of cells becomes one segment; fewer than two cells yield nothing. A
     * segment whose rows differ counts as vertical.
     */
    private fun pathsForCells(
      connection: WelreVexNode.Connection,
      vararg cells: Vector2i
    ): List<ConnectionPath> {
      if (cells.size < 2) return listOf()
      var previous = cells[0]
      return cells.drop(1).map { me ->
        val isVerticalLine = me.y != previous.y
        val isWeakConnection = connection.isWeak || child.aggregate &&
          child.meshNode.hasWeakConnectionOnBandInTree(connection.wifiBandType)
        val path = ConnectionPath(
          listOf(grid.getCellPosition(me), grid.getCellPosition(previous)),
          pickStyle(isWeakConnection, isVerticalLine)
        )
        previous = me
        return@map path
      }
    }
  }

  /**
   * The graph must be built after layout and, in multi-row grids, after computeDividerX, because
   * each node and connection caches pixel positions when it is created.
   */
  fun rebuildGraph(mesh: MeshMasterNode?) {
    this.gridNodes.clear()
    this.nodeConnections.clear()
    mesh ?: return
    var rows = Ref.IntRef()
    var row = Ref.IntRef()
    nodesByCell.clear()
    addNodes(row, rows, mesh, 0, null)
  }

  /**
   * One drawn node at cell (depth, row). Constructing it registers it in gridNodes and nodesByCell
   * and, when it has a parent, creates the NodeConnection. Nodes must therefore be created parent
   * first and rows top to bottom, as addNodes does.
   */
  inner class GridNode(
    val meshNode: WelreVexNode,
    val cell: Vector2i,
    val aggregate: Boolean,
    parentNode: GridNode?
  ) {
    private val link = meshNode.connections?.firstOrNull()
    /**
     * Compares the first link types of every child except the first; two or more distinct types
     * make this node's vertical runs dotted.
     */
    val mixedChildLinks =
      meshNode.children.drop(1).map {
        it.connections?.firstOrNull()?.type
      }.distinct().size > 1
    /**
     * True when any child has a connection whose type differs from this node's own first link.
     */
    val distinctChild = meshNode.children.any { child ->
      child.connections?.any { it.type != link?.type } ?: false
    }
    val unmeshed = link?.type == ConnectionType.NOT_MESHED
    /**
     * Computed before init registers this node, so nodesByCell holds only nodes created earlier.
     */
    val connectionCell = findConnectionCell(parentNode)
    val labels = mutableListOf<MeshDeviceIcon>()

    init {
      gridNodes.add(this)
      nodesByCell[cell] = this
      parentNode?.let {
        nodeConnections.add(NodeConnection(it, this))
      }
      layoutLabels()
    }

    /**
     * An aggregate shows its own model and the names collectModelNames adds, at most three. They
     * are sorted widest first, so narrower icons are drawn over wider ones. At density 1, two
     * icons sit at (-10,-5) and (10,5) dp from the centre, three at (-20,-10), (0,0) and (20,10)
     * dp, and a single icon is centred.
     */
    private fun layoutLabels() {
      labels.clear()
      if (!aggregate) {
        addLabel(meshNode.modelName, cell, Vector2f.zero())
        return
      }
      var models: MutableList<String> = mutableListOf(meshNode.modelName)
      meshNode.collectModelNames(models)
      // widest icons first
      models.sortByDescending { styleProvider.getModelIcon(it, context)?.minimumWidth ?: 0 }
      val offset = if (models.size == 2) {
        scaledLeftOffset * -0.5f
      } else {
        Vector2f.zero()
      }
      if (models.size == 1) {
        addLabel(models[0], cell, Vector2f.zero())
      } else {
        addLabel(models[0], cell, scaledLeftOffset + offset)
      }
      if (models.size > 1) {
        addLabel(models[1], cell, Vector2f.zero() + offset)
      }
      if (models.size > 2) {
        addLabel(models[2], cell, scaledLeftOffset * -1f + offset)
      }
    }

    private fun addLabel(name: String, cell: Vector2i, position: Vector2f) {
      // Positions are pixel centres. A model without an icon adds no label, and only meshed nodes
      // and LLDP switches get a mesh badge position.
      val p1: Vector2i = grid.getCellPosition(cell).plus(position).toVector2i()
      val drawable = styleProvider.getModelIcon(name, context) ?: return
      val offset: Vector2i? = if (meshNode.isMeshed() || meshNode.isLldpSwitch) {
        labelOffsetCell(p1, drawable, (meshNode is MeshMasterNode))
      } else {
        null
      }
      labels.add(MeshDeviceIcon(p1, offset, name))
    }

    /**
     * Returns the lower-left corner of the scaled icon, raised 6 dp.
     */
    private fun labelOffsetCell(p1: Vector2i, drawable: Drawable, bigger: Boolean): Vector2i {
      val scale = scaleFor(drawable)
      val dy = -6f * density
      return p1.plus(
        Vector2i(
          (-0.5f * drawable.intrinsicWidth * scale).toInt(),
          (0.5f * drawable.intrinsicHeight * scale + dy).toInt()
        )
      )
    }

    /**
     * Climbs the node's own column from its row toward the parent's row. At the nearest earlier
     * node found there, it returns the cell to that node's left, in the parent's column, so the
     * vertical line continues from that branch instead of starting again at the parent. With no
     * such node, or a parent on a lower row, it returns the parent's cell.
     */
    private fun findConnectionCell(parentNode: GridNode?): Vector2i {
      parentNode ?: return cell
      var row = this@GridNode.cell.y
      val parentRow = parentNode.cell.y
      if (parentRow <= row) {
        while (true) {
          val node = nodesByCell[this@GridNode.cell.copy(y = row)]
          if (node != null && node != this) {
            return this@GridNode.cell.copy(x = this@GridNode.cell.x - 1, y = row)
          }
          if (row == parentRow) {
            break
          }
          row -= 1
        }
      }
      return parentNode.cell
    }
  }

  private fun drawIcon(drawable: Drawable, canvas: Canvas, x: Int, y: Int, autoScale: Boolean) {
    val scale = if (autoScale) {
      scaleFor(drawable)
    } else {
      1f
    }
    drawIconScaled(drawable, canvas, x, y, scale)
  }

  /**
   * At density 2 the cap is 144 px. A 288 px icon gets 144/288 × 0.75 = 0.375 and is drawn 108 px
   * wide; a 100 px icon gets 0.75 and is drawn 75 px wide.
   */
  private fun scaleFor(drawable: Drawable): Float {
    val scale = if (drawable.getIntrinsicWidth() > maxIconWidth) {
      (maxIconWidth / drawable.getIntrinsicWidth()) * 0.75f
    } else {
      0.75f
    }
    return scale
  }

  private fun measureModel(modelName: String): Vector2f {
    val drawable = styleProvider.getModelIcon(modelName, context) ?: return Vector2f.zero()
    val scale = scaleFor(drawable)
    return Vector2f(drawable.intrinsicWidth * scale, drawable.intrinsicHeight * scale)
  }

  /**
   * Centres the icon on (x, y). The halves are truncated, so an odd size such as 75 is drawn 74
   * wide.
   */
  private fun drawIconScaled(drawable: Drawable, canvas: Canvas, x: Int, y: Int, scale: Float) {
    val scaledW = (drawable.intrinsicWidth * scale).toInt()
    val scaledH = (drawable.intrinsicHeight * scale).toInt()
    val halfW = (scaledW / 2)
    val halfH = (scaledH / 2)
    drawable.setBounds(x - halfW, y - halfH, x + halfW, y + halfH)
    drawable.draw(canvas)
  }

  /**
   * Returns the view itself or its nearest RecyclerView ancestor, or null when there is none.
   */
  private fun findRecyclerView(view: View): RecyclerView? {
    if (view is RecyclerView) {
      return view
    }
    return (view.parent as? View)?.let(::findRecyclerView)
  }

  /**
   * A weak link takes precedence over a mesh link. An aggregate with neither falls back to
   * subtitlePaint; a plain node with neither gets null, so it has no circle.
   */
  private fun pickPaint(node: GridNode): Paint? {
    val onDevice = node.meshNode.hasWeakConnection() ||
      node.aggregate && node.meshNode.hasWeakConnectionInTree()
    val paint = if (onDevice) {
      styleProvider.accentPaint
    } else if (node.meshNode.hasMeshConnection() || node.aggregate && node.meshNode.hasMeshConnectionInTree()) {
      styleProvider.borderPaint
    } else {
      if (node.aggregate) {
        styleProvider.subtitlePaint
      } else {
        null
      }
    }
    return paint
  }

  /**
   * The badge shows connectedDevices, or countConnectedDevices for an aggregate. With a circle,
   * the badge sits 27 dp (36 × 0.75) along up() and right() from the centre. Without one, it sits
   * at the first icon's upper-right corner, 2 px left and 3 px down, and follows scrollOffset for
   * the root in a multi-row grid.
   */
  private fun drawNode(canvas: Canvas, node: GridNode) {
    val link = node.meshNode.connections?.firstOrNull()
    val devices = if (node.aggregate) {
      node.meshNode.countConnectedDevices()
    } else {
      node.meshNode.connectedDevices
    }
    if (hasCircle(node)) {
      val p0 = grid.getCellPosition(node.cell)
      val p1 = p0 + (Vector2f.up() + Vector2f.right()) * 36f * density * 0.75f
      styleProvider.getBadge(link, devices, context)?.let { drawable ->
        drawIcon(drawable, canvas, p1.x.toInt(), p1.y.toInt(), false)
      }
    } else {
      val scroll = if (node.meshNode is MeshMasterNode && multiRow) {
        scrollOffset
      } else {
        0
      }
      node.labels.firstOrNull()?.let { styleProvider.getModelIcon(it.modelName, context) }?.let { drawable ->
        val scale = scaleFor(drawable)
        val dx = 0.5f * drawable.intrinsicWidth * scale - 2
        val dy = -0.5f * drawable.intrinsicHeight * scale + 3 + scroll
        val p1 = grid.getCellPosition(node.cell) + Vector2f(dx, dy)
        styleProvider.getBadge(link, devices, context)?.let { drawable ->
          drawIcon(drawable, canvas, p1.x.toInt(), p1.y.toInt(), false)
        }
      }
    }
  }

  /**
   * Inside a RecyclerView the pulse runs only while it scrolls, so it starts here only if a scroll
   * is already under way. Outside one, it runs continuously.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    findRecyclerView(this)?.let { recyclerView ->
      if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
        beginPulse()
      }
      recyclerView.addOnScrollListener(scrollListener)
    } ?: run {
      beginPulse()
    }
  }

  private fun beginPulse() {
    // Cancelling first and removing old listeners keeps repeated calls from stacking update
    // listeners.
    stopPulse()
    animator.addUpdateListener { valueAnimator ->
      val scale = (valueAnimator.animatedValue as Float)
      pulse = sin(Math.PI.toFloat() * scale * 5f)
      invalidate()
    }
    animator.start()
  }

  private fun stopPulse() {
    animator.cancel()
    animator.removeAllUpdateListeners()
  }

  private fun drawConnectionLabel(canvas: Canvas, connection: NodeConnection) {
    // iconPoint is set only when layoutLabel found an icon, so a connection without an icon draws
    // no text either.
    val drawPoint = connection.labelPoint ?: return
    val iconPoint = connection.iconPoint ?: return
    val link = connection.child.meshNode.connections?.firstOrNull() ?: return

    canvas.drawText(connection.label, drawPoint.x, drawPoint.y, styleProvider.textPaint)
    styleProvider.getIcon(link, context)?.let { icon ->
      drawIcon(icon, canvas, iconPoint.x.toInt(), iconPoint.y.toInt(), false)
    }
  }

  /**
   * Draws the outline first so the line lies on top of it. A paint with an offset is stroked
   * twice, shifted by (offset, -offset) and (-offset, offset), which gives a double line.
   */
  private fun drawPolyline(canvas: Canvas, points: List<Vector2f>, paint: Paint) {
    if (paint is StrokePaint) {
      paint.outline?.let { drawPolyline(canvas, points, it) }
    }
    if (paint is StrokePaint && paint.hasOffset()) {
      val offset = paint.offset
      strokePath(canvas, paint, points.map { it + Vector2f(offset, -offset) })
      strokePath(canvas, paint, points.map { it + Vector2f(-offset, offset) })
    } else {
      strokePath(canvas, paint, points)
    }
  }

  /**
   * When the first segment is vertical, the start point moves down by half the stroke width; an
   * empty point list draws an empty path.
   */
  private fun strokePath(
    canvas: Canvas,
    paint: Paint,
    offsetPoints: List<Vector2f>
  ) {
    val path = Path()
    offsetPoints.forEachIndexed { index, p ->
      if (index > 0) {
        path.lineTo(p.x, p.y)
      } else {
        var offset = 0f
        if (offsetPoints.size > index + 1 && offsetPoints[index + 1].x == p.x) {
          offset = paint.strokeWidth / 2f
        }
        path.moveTo(p.x, p.y + offset)
      }
    }
    canvas.drawPath(path, paint)
  }

  /**
   * The background drawable is centred 10 dp below the root cell and follows scrollOffset; the
   * divider line spans the full view height.
   */
  private fun drawDivider(canvas: Canvas) {
    val dy = 10f * density
    val drawable = ContextCompat.getDrawable(context,
      R.drawable.mesh_read_black_background
    ) ?: return
    val p = grid.getCellPosition(Vector2i.zero())
    drawIconScaled(
      drawable,
      canvas, p.x.toInt(), (p.y + dy).toInt() + scrollOffset, 0.75f
    )
    canvas.drawLine(dividerX, 0f, dividerX, height.toFloat(), styleProvider.ringPaint)
  }

  private fun drawConnectionPaths(canvas: Canvas, connection: NodeConnection) {
    connection.paths.forEach { (points, style) ->
      drawPolyline(canvas, points, style)
    }
  }

  private fun drawNodeIcons(canvas: Canvas, node: GridNode) {
    val scroll = if (node.meshNode is MeshMasterNode && multiRow) {
      scrollOffset
    } else {
      0
    }

    // Model icons are auto-scaled by scaleFor. The mesh icon is drawn only for meshed nodes, so an
    // unmeshed LLDP switch has a position but no icon.
    node.labels.forEach { label ->
      styleProvider.getModelIcon(label.modelName, context)?.let { icon ->
        drawIcon(icon, canvas, label.deviceIconPosition.x, label.deviceIconPosition.y + scroll, true)
      }
      label.meshIconPosition?.let { point ->
        if (node.meshNode.isMeshed()) {
          styleProvider.defaultIcon?.let { icon ->
            drawIcon(icon, canvas, point.x, point.y + scroll, false)
          }
        }
      }
    }
  }

  /**
   * With pulse between -1 and 1 the radius swings from 35.5 to 36.5 dp; unmeshed nodes get no
   * circle.
   */
  private fun drawNodeCircle(canvas: Canvas, node: GridNode) {
    if (!node.unmeshed) {
      pickPaint(node)?.let { paint ->
        val origin = grid.getCellPosition(node.cell)
        val add = 36f + pulse.times(0.5f)
        canvas.drawCircle(origin.x, origin.y, add * density, paint)
      }
    }
  }

  override fun onDraw(canvas: Canvas) {
    val tree = meshData ?: return
    if (maxDepth <= 0) return

    // computeDividerX must come first, because connections to the root read dividerX while
    // rebuildGraph creates them.
    if (!graphBuilt) {
      if (multiRow) {
        computeDividerX()
      }
      rebuildGraph(tree)
    }

    getLocalVisibleRect(visibleRect)
    // Example: height 600, cell height 200, visible top 450 gives 400, so the root stays in the
    // bottom row instead of leaving the view.
    scrollOffset = min(visibleRect.top, height - grid.cellHeight.toInt())

    nodeConnections.forEach {
      drawConnectionPaths(canvas, it)
    }

    if (multiRow) {
      drawDivider(canvas)
    }

    // Paths are drawn first and labels last, so nodes cover line ends and labels stay readable.
    gridNodes.forEach { node ->
      drawNodeCircle(canvas, node)
      drawNodeIcons(canvas, node)
      drawNode(canvas, node)
    }
    nodeConnections.forEach {
      drawConnectionLabel(canvas, it)
    }
  }

  /**
   * Integer division of the touch point by the cell size gives (column, row), and only a node at
   * exactly that cell reacts. The reported point is the last icon's centre plus half its scaled
   * size, moved into window coordinates and shifted by the R.dimen value on both axes. A node
   * without labels uses its cell centre.
   */
  private fun handleTap(event: MotionEvent) {
    val cell = Vector2i(
      (event.x / grid.cellWidth).toInt(),
      (event.y / grid.cellHeight).toInt()
    )
    gridNodes.firstOrNull { node -> node.cell == cell }?.let { node ->
      val point = IntArray(2)
      getLocationInWindow(point)
      var width = 0f
      var height = 0f
      node.labels.lastOrNull()?.let { styleProvider.getModelIcon(it.modelName, context) }?.let {
        val scale = scaleFor(it)
        width = 0.5f * it.intrinsicWidth * scale
        height = 0.5f * it.intrinsicHeight * scale
      }

      val labelStyle = node.labels.lastOrNull()
        ?: MeshDeviceIcon(grid.getCellPosition(node.cell).toVector2i(), null, node.meshNode.modelName)
      val amplifier =
        getContext().resources.getDimension(R.dimen.mesh_layers_cell_X_cellY_item_design_width)
      val screenPoint = Point(
        (labelStyle.deviceIconPosition.x + width + point[0] + amplifier).toInt(),
        (labelStyle.deviceIconPosition.y + height + point[1] + amplifier).toInt()
      )
      if (node.aggregate) {
        deviceClickListener?.onAggregateClick(node.meshNode, screenPoint)
      } else {
        deviceClickListener?.onDeviceClick(node.meshNode, screenPoint)
      }
    }
  }

  /**
   * Example with maxDepth 3: a depth-2 node with children collapses. So does any node that is
   * neither meshed nor has a meshed descendant.
   */
  private fun isAggregate(
    node: WelreVexNode,
    depth: Int,
    maxDepth: Int
  ): Boolean {
    return (node.children.isNotEmpty() && depth >= maxDepth - 1) ||
      (!node.isMeshed() && !node.hasMeshedDescendant)
  }

  /**
   * With data the width takes the spec's size and the height is rows × rowHeight, for example 3 ×
   * 96 dp.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val height: Int
    val width: Int
    if (meshData == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    } else {
      width = View.MeasureSpec.getSize(widthMeasureSpec)
      height = (grid.rowCount * rowHeight).toInt()
      setMeasuredDimension(width, height)
    }
  }

  private fun hasCircle(node: GridNode): Boolean {
    return pickPaint(node) != null
  }

  private val graphBuilt: Boolean
    get() {
      return this.gridNodes.isNotEmpty()
    }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    // Cell positions depend on this size; onDraw builds the graph only after layout has provided
    // it.
    grid.gridSize.setPosition(width, height)
  }

  /**
   * ACTION_DOWN must be consumed for ACTION_UP to arrive; every other action returns false.
   */
  init {
    setOnTouchListener { view, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          return@setOnTouchListener true
        }
        MotionEvent.ACTION_UP -> {
          handleTap(event)
          performClick()
          return@setOnTouchListener true
        }
      }
      return@setOnTouchListener false
    }
  }

  /**
   * Pulses only while the list scrolls and stops as soon as it is idle.
   */
  private val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      super.onScrollStateChanged(recyclerView, newState)
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        stopPulse()
      } else {
        beginPulse()
      }
    }
  }

  override fun onDetachedFromWindow() {
    stopPulse()
    // Unregisters from the same RecyclerView that onAttachedToWindow found.
    findRecyclerView(this)?.removeOnScrollListener(scrollListener)
    super.onDetachedFromWindow()
  }

  /**
   * row is the shared current-row counter, row2 the depth used as the column, and rows the column
   * count seen so far. The first child stays on its parent's row and each later child advances the
   * counter, so a subtree fills its rows before the next sibling starts. This must mirror
   * measureTree so every cell fits the measured grid.
   */
  private fun addNodes(
    row: Ref.IntRef,
    rows: Ref.IntRef,
    child: WelreVexNode,
    row2: Int,
    parent: GridNode?
  ) {
    if (row2 >= maxDepth) return
    if (parent != null && parent.aggregate) return

    rows.element = max(rows.element, row2 + 1)

    val aggregate = isAggregate(child, row2, maxDepth)
    var node = GridNode(child, Vector2i(row2, row.element), aggregate, parent)
    if (!aggregate) {
      var idx = 0
      for (kid in child.children) {
        if (idx > 0) row.element++
        addNodes(row, rows, kid, row2 + 1, node)
        idx++
      }
    }
  }

  private fun clearGraph() {
    // Emptying gridNodes turns graphBuilt false, so the next onDraw rebuilds; rebuildGraph clears
    // the other collections.
    gridNodes.clear()
  }

  // x: number of columns (tree depth), y: number of rows
  private fun measureGrid(mesh: MeshMasterNode?): Vector2i {
    mesh ?: return Vector2i.zero()
    var rows = Ref.IntRef()
    var row = Ref.IntRef()
    measureTree(row, rows, mesh, 0)
    // row holds the last row index, so one more gives the count. A root with three leaf children
    // reaches index 2, which gives 2 columns × 3 rows.
    row.element++
    return Vector2i(rows.element, row.element)
  }

  /**
   * Follows the same walk as addNodes but only counts rows and columns.
   */
  private fun measureTree(row: Ref.IntRef, rows: Ref.IntRef, child: WelreVexNode, row2: Int) {
    if (row2 >= maxDepth) return

    rows.element = max(rows.element, row2 + 1)

    if (isAggregate(child, row2, maxDepth)) return

    var idx = 0
    for (kid in child.children) {
      if (idx > 0) row.element++
      measureTree(row, rows, kid, row2 + 1)
      idx++
    }
  }

  /**
   * The minimum cell width is max(54 dp + 40 dp, 36 dp) = 94 dp. At density 3 and 1440 px that is
   * 282 px per cell, so 1440/282 = 5, minus 1 gives 4; the result is never below 2.
   */
  private fun computeMaxDepth(): Int {
    val actualWidth = if (width > 0) width else context.resources.displayMetrics.widthPixels
    val minCellWidth = maxOf(
      maxIconWidth * 0.75f + abs(scaledLeftOffset.x) * 2,
      density * 36f
    )
    return maxOf((actualWidth / minCellWidth).toInt() - 1, 2)
  }

  /**
   * Moves column 0 left by 24 dp. dividerX then lands at the right edge of the 0.75-scaled
   * background drawable centred in that column, plus half the ring's stroke, minus 1.5 px.
   */
  private fun computeDividerX() {
    if (multiRow) {
      grid.setColumnOffset(0, Vector2f(0f - 24f * density, 0f))
    }
    val d = ContextCompat.getDrawable(context,
      R.drawable.mesh_read_black_background
    ) ?: return

    val p0 = grid.getCellPosition(Vector2i.zero())
    val w = d.intrinsicWidth.toFloat() * 0.75f + styleProvider.ringPaint.strokeWidth
    dividerX = p0.x + w * 0.5f - 1.5f
  }

  /**
   * Runs on each meshData change; multiRow is decided here, and every later layout step reads it.
   */
  private fun rebuildGrid() {
    grid = CellGrid()
    val size = measureGrid(meshData)
    grid.cellCount.setPosition(size.x, size.y)
    multiRow = grid.rowCount > 1
  }
}
